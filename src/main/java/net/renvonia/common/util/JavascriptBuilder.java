package net.renvonia.common.util;

/**@ClassName:JavascriptBuilder.java
@Description:JS拼接帮助类
 */
public class JavascriptBuilder
{

	/**查询字符串*/
	private StringBuffer query = new StringBuffer();
	/**构造函数
	 * @param function 函数名
	 */
	public JavascriptBuilder(String function) {
		// No "(" is added here or anywhere else, so the function argument must already end with
		// the opening parenthesis for appendEnd's ");" to balance.
		query.append(function);
	}
	/**
	 * 函数分隔符
	 */
	public void appendSperator(){
		query.append(",");
	}
	/**
	 * 添加字符串(前后添加'号)
	 * @param content 字符串内容
	 */
	public void appendString(String content)
	{
		 // Backslashes and single quotes in content are escaped, so they stay inside the
		 // JavaScript string.
		 query.append("'");
		 query.append(String.valueOf(content).replace("\\", "\\\\").replace("'", "\\'"));
		 query.append("'");
	}
	/**
	 * 添加数值
	 * @param number
	 */
	public void appendInteger(Integer number){
		// A null Integer is appended as the text "null".
		query.append(number);
		
	}
	/**
	 * 添加函数尾
	 */
	public void appendEnd() {
		query.append(");");
	} 
	/**
	 * 获取查询字符串
	 * @return query 查询字符串
	 */
	public String getQuery()
	{
		return query.toString();
	}
	/**
	 * 重写tostring方法
	 * @return query 查询字符串
	 */
	public String toString()
	{
		return getQuery();
	}
}
