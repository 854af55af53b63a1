/*
 * A bottom-anchored picker dialog that shows one drawable per BaseDataBean on a WheelView and, on
 * Confirm, sets the chosen drawable on a caller-supplied ImageView. The constructor collects each
 * bean's resource id into a list, in bean order, which an inner adapter turns into full-width
 * ImageView rows. The adapter needs the activity passed as the last constructor argument, so that
 * must be stored before onCreate runs initView. Confirm dismisses the dialog and then reports the
 * chosen index to an optional checked listener.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import net.renvonia.common.R;

// 仅选择上面的图片
public class BottomWheelImageDialog extends Dialog {
    /**
     * Cast from the Context argument, so that must be an Activity.
     */
    private Activity context;
    private TextView tvCancel, tvConfirm, tvName;
    private ImageView imageView = null;
    private WheelView wheel;
    private NumberAdapter mAdapter;
    private List<BaseDataBean> mDatasEx = new ArrayList<>();
    /**
     * Drawable resource ids in bean order; the adapter reads row i from index i.
     */
    private List<Integer> mDatas = new ArrayList<>();

    public interface CheckedListener {
        void Checked(int position);
    }

    private CheckedListener mCheckedListener;

    private Boolean needRequest = false;
    private String mStrName;

    String TAG = "BottomWheelDialog";

    private int position = 0;

    /**
     * The Context sets the dialog theme, while the separate Activity argument is what the row
     * adapter uses to build views.
     */
    public BottomWheelImageDialog(@NonNull Context context, List<BaseDataBean> datas, ImageView imageView, Boolean needRequest, String strName, Activity activity) {
        super(context, R.style.MyDialog);

        this.context = (Activity) context;
        this.imageView = imageView;
        mDatasEx = datas;
        for(int i=0;i<mDatasEx.size();i++){
            mDatas.add(mDatasEx.get(i).getRid());
        }
        this.needRequest = needRequest;
        this.mStrName = strName;
        this.mActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shares its layout with the text dialog; the wheel is looked up by the same wheel_text
        // id.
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
        // Built after the constructor has set mActivity, which the adapter reads for dp conversion
        // and view creation.
        mAdapter = new NumberAdapter(mDatas);
        wheel.setAdapter(mAdapter);
        tvName.setText(mStrName);//设置名字
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no empty-list check here, so Confirm expects at least one item; the
                // index goes straight into mDatasEx.
                int position = wheel.getSelectedItemPosition();
                Integer value = mDatasEx.get(position).getRid();
                if (imageView != null)
                    imageView.setImageResource(value);
                // The ImageView is updated before dismiss, and the listener runs after it.
                dismiss();
                if (mCheckedListener != null) {
                    mCheckedListener.Checked(position);
                }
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
     * Set only by the constructor; every adapter view and the row height depend on it.
     */
    private Activity mActivity;

    /**
     * Feeds the wheel one ImageView row per resource id, all of the same height.
     */
    private class NumberAdapter extends BaseAdapter {
        /**
         * Given in dp and replaced in the constructor by the pixel value from Utils.dipToPx.
         */
        int mHeight = 50;

        public NumberAdapter(List<Integer> data) {
            mHeight = Utils.dipToPx(mActivity, mHeight);
            mData = data;
        }

        List<Integer> mData = null;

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

        /**
         * A new row gets its layout params only when it is created; a recycled row keeps its own
         * and only has its image replaced.
         */
        public View getView(int position, View convertView, ViewGroup parent) {

            ImageView imageView = null;

            if (null == convertView) {
                convertView = new ImageView(mActivity);
                convertView.setLayoutParams(new TosGallery.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mHeight));
                imageView = (ImageView) convertView;
            }

            Integer resId = mData.get(position);
            // Reached for a recycled view, which is assumed to be an ImageView made by this
            // adapter.
            if (null == imageView) {
                imageView = (ImageView) convertView;
            }
            imageView.setImageResource(resId);
            return convertView;
        }

    }

    /**
     * Read at click time, so it may be set any time before Confirm.
     */
    public void setCheckedListener(CheckedListener checkedListener) {
        mCheckedListener = checkedListener;
    }


}
