package com.appsflyer.adx.rate;

public interface OnClickButtonListener {
    /**
     * @param which the DialogInterface button constant that was clicked
     */
    void onClickButton(int which);
}
