/*
 * A bottom-anchored picker dialog that shows the names of a list of BaseDataBean items on a
 * WheelPicker and, on Confirm, writes the chosen name into a caller-supplied TextView. Each
 * constructor copies every item's name into a parallel string list, so wheel index i always stands
 * for item i of the bean list. onCreate sets up the window and calls initView, which styles the
 * picker and wires Confirm and Cancel. On Confirm the dialog is dismissed first, then the optional
 * request listener and the checked listener run. The start position and the scroll listener may be
 * set before or after the dialog is shown.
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
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.aigestudio.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.List;

import net.renvonia.common.R;

public class BottomWheelDialog extends Dialog {
    /**
     * Each constructor casts its Context argument to Activity, so a non-Activity context fails at
     * construction; initView uses it to read colour resources.
     */
    private Activity context;
    private TextView tvCancel, tvConfirm, tvName;
    private TextView textView = null;
    private WheelPicker wheelPicker;
    private WheelPicker.OnItemSelectedListener onItemSelectedListener;
    /**
     * The caller's list itself, not a copy; Confirm reads the chosen item from it by wheel index.
     */
    private List<BaseDataBean> mDatasEx = new ArrayList<>();
    /**
     * Names built once in the constructor, so later changes to the caller's list do not reach the
     * wheel, while Confirm still indexes the live list.
     */
    private List<String> mDatas = new ArrayList<>();
    /**
     * Receives the chosen name after dismiss, and only when needRequest is true.
     */
    public interface RequestListener {
        void doRequest(String value);
    }

    /**
     * Receives the wheel index, which is also the index into the bean list.
     */
    public interface CheckedListener {
        void Checked(int position);
    }

    RequestListener requestListener;

    CheckedListener checkedListener;

    /**
     * Unboxed on Confirm, so it must not be null; only the third constructor sets it.
     */
    private Boolean needRequest = false;
    /**
     * Title text; only the third constructor sets it, so otherwise the title is set to null.
     */
    private String mStrName;

    String TAG = "BottomWheelDialog";

    /**
     * The wheel starts at index 0, with no title and no request callback.
     */
    public BottomWheelDialog(@NonNull Context context, List<BaseDataBean> datas, TextView tv) {
        super(context, R.style.MyDialog);

        this.context = (Activity) context;
        this.textView = tv;
        mDatasEx = datas;
        // One name per bean, in the same order, so wheel and bean indexes line up.
        for(int i=0;i<mDatasEx.size();i++){
            mDatas.add(mDatasEx.get(i).getName());
        }
    }

    /**
     * Start index for the wheel; initView applies it once the picker exists.
     */
    private int position = 0;

    /**
     * Unlike setSelectedItem, this constructor does not range-check the start position.
     */
    public BottomWheelDialog(@NonNull Context context, List<BaseDataBean> datas, int position, TextView tv) {
        super(context, R.style.MyDialog);

        this.context = (Activity) context;
        this.textView = tv;
        mDatasEx = datas;
        for(int i=0;i<mDatasEx.size();i++){
            mDatas.add(mDatasEx.get(i).getName());
        }
        this.position = position;
    }

    /**
     * Only this constructor can enable the request callback and give a title.
     */
    public BottomWheelDialog(@NonNull Context context, List<BaseDataBean> datas, TextView tv, Boolean needRequest, String strName) {
        super(context, R.style.MyDialog);
        this.context = (Activity) context;
        this.textView = tv;
        mDatasEx = datas;
        for(int i=0;i<mDatasEx.size();i++){
            mDatas.add(mDatasEx.get(i).getName());
        }
        this.needRequest = needRequest;
        this.mStrName = strName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bottomwheel);
        // Outside touches do not close the dialog; only Confirm, Cancel or a cancel event such as
        // Back does.
        setCanceledOnTouchOutside(false);
        Window dialogWindow = getWindow();
        // Full width and content height; with bottom gravity the dialog sits along the bottom
        // edge.
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.main_menu_animstyle);
        // The views exist only after setContentView; a start position or item-selected listener
        // given before that is applied in initView.
        initView();
    }

    private void initView() {
        tvCancel = findViewById(R.id.tv_dbCancel);
        tvConfirm = findViewById(R.id.tv_dbConfirm);
        tvName = findViewById(R.id.tv_dbName);
        wheelPicker = findViewById(R.id.wheelPicker);
        wheelPicker.setData(mDatas);
        wheelPicker.setItemTextSize(46);//字体
        wheelPicker.setSelectedItemTextColor(context.getResources().getColor(R.color.c4c4c4));
        wheelPicker.setItemTextColor(context.getResources().getColor(R.color.c4c4c4));
        wheelPicker.setItemSpace(60);//条目间距
        wheelPicker.setVisibleItemCount(3);//显示的个数
        // Uses the constructor value or a value from setSelectedItem made before onCreate.
        wheelPicker.setSelectedItemPosition(position);//设置第一个选中的位置
        wheelPicker.setCyclic(false);//是否循环
        wheelPicker.setCurved(true);//设置滚轮显示为凹形的
        wheelPicker.setIndicator(true);//是否显示选中的条的指示器.
        wheelPicker.setIndicatorColor(context.getResources().getColor(R.color.white));//指示器颜色
        // Null if no listener was set beforehand; setOnItemSelectedListener replaces it later.
        wheelPicker.setOnItemSelectedListener(onItemSelectedListener);
        tvName.setText(mStrName);//设置名字
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wheel is not cyclic, so the index matches the data order; with an empty
                // list there is nothing to choose, and Confirm only closes the dialog.
                if (mDatasEx.isEmpty()) {
                    dismiss();
                    return;
                }
                // Example: with three beans and the wheel stopped on the second, position is 1 and
                // the value is mDatasEx.get(1).getName().
                int position = wheelPicker.getCurrentItemPosition();
                String value = mDatasEx.get(position).getName();
                if(textView!=null)
                    textView.setText(value);
                // Listeners run after dismiss, so they see the dialog already closing and the
                // TextView already updated.
                dismiss();
                // Both the flag and a registered listener are needed for the request callback.
                if(needRequest) {
                    if(requestListener!=null) {
                        requestListener.doRequest(value);
                    }
                }
                if(checkedListener!=null){
                    checkedListener.Checked(position);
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
     * 设置条目
     * @param position
     */
    public void setSelectedItem(int position){
        // Values above the last index are ignored, but negative values are passed through; before
        // onCreate the position is kept for initView.
        if (position<=mDatas.size()-1){
            this.position = position;
            if (wheelPicker!=null)
                wheelPicker.setSelectedItemPosition(position);
        }
    }

    /**
     * Read at click time, so it may be set any time before Confirm is pressed.
     */
    public void setRequestListener(RequestListener lis) {
        requestListener = lis;
    }

    public void setCheckedListener(CheckedListener lis) {
        checkedListener = lis;
    }

    /**
     * 监听滚动事件
     * @param onItemSelectedListener
     */
    public void setOnItemSelectedListener(WheelPicker.OnItemSelectedListener onItemSelectedListener) {
        // Before the dialog is shown the listener is kept for initView.
        this.onItemSelectedListener = onItemSelectedListener;
        if (wheelPicker != null)
            wheelPicker.setOnItemSelectedListener(onItemSelectedListener);
    }
}
