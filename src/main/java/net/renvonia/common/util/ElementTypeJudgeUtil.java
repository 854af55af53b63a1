package net.renvonia.common.util;

/**
 * Replaces null inputs with neutral defaults so callers can use the result without null checks.
 */
public class ElementTypeJudgeUtil
{

	/**
	 * @param paramter      参数数据
	 * @return ReturnValue  如果参数为空，则返回0
	 */
	public static Integer JudgeIntegerNull(Integer paramter) {
		Integer ReturnValue = paramter;
		if (paramter == null) {
			ReturnValue = 0;
		}
		return ReturnValue;
	}
	public static String JudgeStringNull(String paramter){
		String ReturnValue = paramter;
		// The literal text "null", as produced by concatenating or stringifying a null, is treated
		// the same as a real null and becomes "".
		if (ReturnValue == null || ReturnValue.equals("null")) {
			ReturnValue = "";
		}
		return ReturnValue;
	}
}
