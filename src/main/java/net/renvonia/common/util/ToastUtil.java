package net.renvonia.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

/**@ClassName: ToastUtil
@Description: Toast公用实现
 */
public class ToastUtil
{
	/**当前提示文本*/
	private static String mCurrentToastText = "";
	/**Toast提示消息回调*/
	private static Handler mToastHandler = new Handler(){
		// Clears the remembered text once the delay ends, so the same message can be shown again.
		public void handleMessage(Message msg){
			//重置提示消息
			mCurrentToastText = "";
		};
	};
	
	public static void showToast(Context context, int strResId)
	{
		showToast(context, context.getResources().getString(strResId));
	}
	
	/**
	 * @Title: showToast 
	 * @Description: 显示Toast提示 
	 * @param @param context    设定文件 
	 * @return void    返回类型 
	 * @throws
	 */
	public static void showToast(Context context, String text)
	{
		// Suppresses a repeat of the text still remembered; a different text shows at once and
		// replaces the remembered one. Null text throws here.
		if(mCurrentToastText.equals(text))
		{
			return;
		}
		//记录当前提示文本
		mCurrentToastText = text;
		//显示提示
		Toast msgToast = Toast.makeText(context, null, Toast.LENGTH_SHORT);
		// Setting text after makeText with null lets one code path serve both overloads.
		msgToast.setText(text);
	
		msgToast.setGravity(Gravity.CENTER, 0, 0);
		msgToast.show();
		//发送Toast提示关闭回调(延迟1秒1/2秒)
		mToastHandler.removeMessages(0);
		mToastHandler.sendEmptyMessageDelayed(0, 1500);
	
	}
	/**
	 * @Title: showToastEx 
	 * @Description: 显示Toast提示 
	 * @param @param context    设定文件 
	 * @return void    返回类型 
	 * @throws
	 */
	public static void showToastEx(Context context, String text)
	{
		// Same as showToast but the repeat block lasts 1000 ms instead of 1500 ms.
		if(mCurrentToastText.equals(text))
		{
			return;
		}
		//记录当前提示文本
		mCurrentToastText = text;
		//显示提示
		Toast msgToast = Toast.makeText(context, null, Toast.LENGTH_SHORT);
		msgToast.setText(text);
	
		msgToast.setGravity(Gravity.CENTER, 0, 0);
		msgToast.show();
		//发送Toast提示关闭回调(延迟1秒)
		mToastHandler.removeMessages(0);
		mToastHandler.sendEmptyMessageDelayed(0, 1000);
	
	}

	/**
	 * @Title: showToastExLong
	 * @Description: 显示Toast提示
	 * @param @param context    设定文件
	 * @return void    返回类型
	 * @throws
	 */
	public static void showToastExLong(Context context, String text)
	{
		// LENGTH_LONG toast; repeats are blocked for 3000 ms.
		if(mCurrentToastText.equals(text))
		{
			return;
		}
		//记录当前提示文本
		mCurrentToastText = text;
		//显示提示
		Toast msgToast = Toast.makeText(context, null, Toast.LENGTH_LONG);
		msgToast.setText(text);
		msgToast.setGravity(Gravity.CENTER, 0, 0);
		msgToast.show();
		//发送Toast提示关闭回调(延迟3秒)
		mToastHandler.removeMessages(0);
		mToastHandler.sendEmptyMessageDelayed(0, 3000);

	}
}
