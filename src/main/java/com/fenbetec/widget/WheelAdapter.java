package com.fenbetec.widget;

/**
 * Adapter that supplies the wheel's items as text.
 */
public interface WheelAdapter {

    /**
     * @return the count of wheel items.
     */
    int getItemsCount();

    /**
     * @return wheel item by index.
     */
    String getItem(int index);

    /**
     * @return 文本栏目框架宽度
     */
    int getMaximumLength();
}
