package net.renvonia.common.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;

import net.renvonia.common.R;

/**@ClassName: WaitDialog
@Description: 等待窗口
 */
public class WaitDialog extends Dialog
{

	/**
	 * @Constructor Method: WaitDialog
	 * @param context          UI上下文
	 * @param cancelListener   取消回调
	 */
	public WaitDialog(Context context, WaitCancelListener cancelListener)
	{
		// The fullScreen constructor takes the full-screen theme unless its flag is false.
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		mCancelListener = cancelListener;
	}
	
	/**
	 * @Constructor Method: WaitDialog
	 * @param context          UI上下文
	 * @param cancelListener   取消回调
	 */
	public WaitDialog(Context context, WaitCancelListener cancelListener, Boolean fullScreen)
	{
		super(context, Boolean.FALSE.equals(fullScreen) ? android.R.style.Theme_Translucent_NoTitleBar : android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		mCancelListener = cancelListener;
	}
	
	public interface WaitCancelListener
	{
		/**
		 * @Title: onWaitCancel 
		 * @Description: 返回键Cancel事件
		 * @param @return    设定文件 
		 * @return boolean    返回True表示消费该事件，否则将继续传递到更底层
		 * @throws
		 */
		public boolean onWaitCancel();
	}
	/**等待窗口关闭回调*/
	private WaitCancelListener mCancelListener;
	
	/* (非 Javadoc) 
	 * Title: onCreate
	 * Description: 创建UI
	 * @param savedInstanceState
	 * @see android.app.Dialog#onCreate(android.os.Bundle) 
	 */
	protected final void onCreate(Bundle savedInstanceState)
	{
		//设置窗口属性
		super.onCreate(savedInstanceState);
		//设置UI
		setContentView(R.layout.wait_dialog);
	}
	/* (非 Javadoc) 
	 * Title: onKeyDown
	 * Description: 按键回调
	 * @param keyCode
	 * @param event
	 * @return
	 * @see android.app.Dialog#onKeyDown(int, android.view.KeyEvent) 
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
	      // The listener is called without a null check, so passing null makes the back key throw;
	      // returning false lets Dialog handle back normally.
	      if (keyCode == KeyEvent.KEYCODE_BACK && mCancelListener.onWaitCancel())
	       return true;
	     
	      return  super.onKeyDown(keyCode, event);
	    }

}
