/*
 * A bottom-anchored dialog that shows a fixed list of four countries, each with a flag image, on a
 * WheelViewEx and reports the current choice in a toast. An inner adapter fills each row from the
 * country name and flag arrays by the same index, so those arrays must stay in step. The wheel
 * starts on the second country. Pressing the button logs and toasts the current country together
 * with one fixed city from that country's city list.
 */
package com.lee.wheel.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.fenbetec.widget.OnWheelChangedListener;
import com.fenbetec.widget.OnWheelScrollListener;
import com.fenbetec.widget.WheelViewEx;
import com.fenbetec.widget.adapters.AbstractWheelTextAdapter;
import com.fenbetec.widget.adapters.ArrayWheelAdapter;

import net.renvonia.common.R;

public class SelectWheelImage extends Dialog {
    /**
     * Used by the country adapter and the toast.
     */
    private Context mContext;
    public SelectWheelImage(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    private Activity mActivity;
    private WheelViewEx country;
    /**
     * True while the wheel is scrolling, as set by the scroll listener.
     */
    private boolean scrolling = false;
    // 国家
    private String countries[] = new String[]{"美国", "加拿大",
            "乌克兰", "法国"};
    // 图片
    private int flags[] = new int[]{R.drawable.usa, R.drawable.canada,
            R.drawable.ukraine, R.drawable.france};
    // 城市
    final String cities[][] = new String[][]{
            new String[]{"纽约", "华盛顿", "芝加哥", "亚特兰大", "奥兰多"},
            new String[]{"渥太华", "温哥华", "多伦多", "温莎",
                    "蒙特利尔"},
            new String[]{"基辅", "第聂伯河", "利沃夫", "哈尔科夫"},
            new String[]{"巴黎", "波尔多", "马赛"}};
    /**
     * Looked up in initView; its click shows the current choice.
     */
    private Button btnGetInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wheel_image);
        // Unlike the other picker dialogs, a touch outside closes this one.
        setCanceledOnTouchOutside(true);
        Window dialogWindow = getWindow();
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.main_menu_animstyle);
        initView();
    }

    public void initView() {
        btnGetInfo = findViewById(R.id.btnGetInfo);
        country = findViewById(R.id.country);
        // Three rows are visible at once.
        country.setVisibleItems(3);
        // The adapter reads countries and flags by the same index.
        country.setViewAdapter(new CountryAdapter(mContext)); // 设置每张的样式
        country.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelViewEx wheel, int oldValue, int newValue) {
                if (!scrolling) {
                }
            }
        });
        country.addScrollingListener(new OnWheelScrollListener() {
            public void onScrollingStarted(WheelViewEx wheel) {
                scrolling = true;
            }
            public void onScrollingFinished(WheelViewEx wheel) {
                scrolling = false;
            }
        });
        // Index 1 is the second entry of countries.
        country.setCurrentItem(1); // 默认的第几个
        btnGetInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int countryId = country.getCurrentItem();
                // Fixed at 1; every inner array of cities has at least two entries, so
                // cities[countryId][1] is always in range.
                int cityId = 1;
                Log.d("------------>", "当前国家id：" + countryId + "当前城市id:" + cityId);
                // Example: with the wheel on index 3, the toast shows countries[3] and
                // cities[3][1].
                Toast.makeText(mContext, "国家：" + countries[countryId]
                        + "城市:" + cities[countryId][cityId], Toast.LENGTH_SHORT)
                        .show();
            }
        });
    }

    /**
     * 更新城市
     * @param city
     * @param cities
     * @param index
     */
    private void updateCities(WheelViewEx city, String cities[][], int index) {
        ArrayWheelAdapter<String> adapter =
                new ArrayWheelAdapter<String>(mContext, cities[index]);
        adapter.setTextSize(18);
        city.setViewAdapter(adapter);
        city.setCurrentItem(cities[index].length / 2);
    }

    /**
     * 国家假数据
     */
    private class CountryAdapter extends AbstractWheelTextAdapter {
        /**
         * Each row is inflated from country_layout, and the name text goes into its country_name
         * view.
         */
        protected CountryAdapter(Context context) {
            super(context, R.layout.country_layout, NO_RESOURCE);
            setItemTextResource(R.id.country_name);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            // The base adapter inflates or reuses the row and fills in the name; the flag is then
            // set as the image view's background.
            View view = super.getItem(index, cachedView, parent);
            ImageView img = view.findViewById(R.id.flag);
            img.setBackgroundResource(flags[index]);
            return view;
        }

        @Override
        public int getItemsCount() {
            // The row count comes from countries, so flags must be at least as long.
            return countries.length;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return countries[index];
        }
    }
}
