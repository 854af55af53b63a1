/*
 * Maps null inputs to defaults: a null Integer becomes 0, and a null String becomes empty.
 */
package net.renvonia.common.util;

public class ElementTypeJudgeUtil
{

	/**
	 * @param parameter      参数数据
	 * @return returnValue  如果参数为空，则返回0
	 */
	public static Integer JudgeIntegerNull(Integer parameter) {
		Integer returnValue = parameter;
		if (parameter == null) {
			returnValue = 0;
		}
		return returnValue;
	}
	public static String JudgeStringNull(String parameter){
		String returnValue = parameter;
		// The literal text "null" is also cleared to an empty string.
		if (returnValue == null || returnValue.equals("null")) {
			returnValue = "";
		}
		return returnValue;
	}
}
