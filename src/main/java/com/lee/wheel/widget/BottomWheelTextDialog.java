/*
 * A bottom-anchored picker dialog that lists the names of BaseDataBean items on a WheelView and,
 * on Confirm, writes the chosen name into a caller-supplied TextView. Each constructor copies
 * every name into a parallel list in bean order, which an inner adapter shows as centred
 * WheelTextView rows. onCreate sets up the window and calls initView, which attaches the adapter,
 * moves the wheel to the start position and wires Confirm and Cancel. There are no listener
 * callbacks; the TextView is the only output.
 */
package com.lee.wheel.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import net.renvonia.common.R;

// 仅选择文本
public class BottomWheelTextDialog extends Dialog {
    /**
     * Cast from the Context argument, so that must be an Activity.
     */
    private Activity context;
    private TextView tvCancel, tvConfirm, tvName;
    private TextView textView = null;
    private WheelView wheel;
    private NumberAdapter mAdapter;
    private List<BaseDataBean> mDatasEx = new ArrayList<>();
    /**
     * Names built once in the constructor, while Confirm reads the name again from the bean list
     * by index.
     */
    private List<String> mDatas = new ArrayList<>();

    private Boolean needRequest = false;
    /**
     * Title text; only the last constructor sets it, so otherwise the title is set to null.
     */
    private String mStrName;

    String TAG = "BottomWheelDialog";

    /**
     * The wheel starts at index 0; the adapter uses the context itself as its activity.
     */
    public BottomWheelTextDialog(@NonNull Context context, List<BaseDataBean> datas, TextView tv) {
        super(context, R.style.MyDialog);

        this.context = (Activity) context;
        this.textView = tv;
        mDatasEx = datas;
        // One name per bean, in the same order, so row i stands for bean i.
        for(int i=0;i<mDatasEx.size();i++){
            mDatas.add(mDatasEx.get(i).getName());
        }
        this.mActivity = this.context;
    }

    /**
     * Start index; only the second constructor changes it from 0.
     */
    private int position = 0;

    /**
     * The wheel starts at the given position; there is no range check, so it must be a valid
     * index into datas.
     */
    public BottomWheelTextDialog(@NonNull Context context, List<BaseDataBean> datas, int position, TextView tv) {
        super(context, R.style.MyDialog);

        this.context = (Activity) context;
        this.textView = tv;
        mDatasEx = datas;
        for(int i=0;i<mDatasEx.size();i++){
            mDatas.add(mDatasEx.get(i).getName());
        }
        this.position = position;
        this.mActivity = this.context;
    }

    /**
     * Only this constructor takes the activity as its own argument; the other two take it from
     * their context argument.
     */
    public BottomWheelTextDialog(@NonNull Context context, List<BaseDataBean> datas, TextView tv, Boolean needRequest, String strName, Activity activity) {
        super(context, R.style.MyDialog);
        this.context = (Activity) context;
        this.textView = tv;
        mDatasEx = datas;
        for(int i=0;i<mDatasEx.size();i++){
            mDatas.add(mDatasEx.get(i).getName());
        }
        this.needRequest = needRequest;
        this.mStrName = strName;
        this.mActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Outside touches do not close the dialog; the window is full width and anchored to the
        // bottom.
        setContentView(R.layout.dialog_bottomtextwheel);
        setCanceledOnTouchOutside(false);
        Window dialogWindow = getWindow();
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.main_menu_animstyle);
        initView();
    }

    private void initView() {
        tvCancel = findViewById(R.id.tv_dbCancel);
        tvConfirm = findViewById(R.id.tv_dbConfirm);
        tvName = findViewById(R.id.tv_dbName);
        wheel = findViewById(R.id.wheel_text);
        mAdapter = new NumberAdapter(mDatas);
        wheel.setAdapter(mAdapter);
        // Set after the adapter so the wheel already has rows to move to.
        wheel.setCurrentItem(position);
        tvName.setText(mStrName);//设置名字
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty list there is nothing to choose, and Confirm only closes the dialog.
                if (mDatasEx.isEmpty()) {
                    dismiss();
                    return;
                }
                // Example: with names "a", "b", "c" and the wheel on "c", position is 2 and the
                // TextView gets mDatasEx.get(2).getName().
                int position = wheel.getSelectedItemPosition();
                String value = mDatasEx.get(position).getName();
                if (textView != null)
                    textView.setText(value);
                // Dismiss is the last step; nothing else is notified of the choice.
                dismiss();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Used by the adapter for view creation and dp conversion; set by every constructor.
     */
    private Activity mActivity;

    /**
     * Feeds the wheel one WheelTextView row per name, all of the same pixel height.
     */
    private class NumberAdapter extends BaseAdapter {
        /**
         * Given in dp and replaced in the constructor by the pixel value from Utils.dipToPx.
         */
        int mHeight = 50;

        public NumberAdapter(List<String> data) {
            mHeight = Utils.dipToPx(mActivity, mHeight);
            mData = data;
        }

        List<String> mData = null;

        public int getCount() {
            return (null != mData) ? mData.size() : 0;
        }

        /**
         * Builds a fresh view for each call rather than returning the data item.
         */
        public View getItem(int position) {
            return getView(position, null, null);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            WheelTextView textView = null;

            // Text size and gravity are set only when a row is created; a recycled row keeps them
            // and only gets new text.
            if (null == convertView) {
                convertView = new WheelTextView(mActivity);
                convertView.setLayoutParams(new TosGallery.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mHeight));
                textView = (WheelTextView) convertView;
                textView.setTextSize(13f);
                textView.setGravity(Gravity.CENTER);
            }

            String text = mData.get(position);
            if (null == textView) {
                textView = (WheelTextView) convertView;
            }

            textView.setText(text);

            return convertView;
        }

    }

}
