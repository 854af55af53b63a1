package net.renvonia.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**@ClassName: DateUtil
@Description: 日期转换
 */
public class DateUtil
{
	/**
	 * 日期时间文本("yyyy-MM-dd HH:mm:ss")转Date
	 * @param strTime 日期时间文本
	 * @return Date, 文本不是该格式的日期时返回null
	 */
	public static Date StrLongTime2Date(String strTime)
	{
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		format.setLenient(false);
		try {
			return format.parse(strTime);
		} catch (ParseException e) {
			return null;
		}
	}
}
