/*
 * Plain mutable holder for one alert dialog's settings: a context, title, message, two button
 * labels, two integer markers, two colours and a callback for each dialog shape. Every property is
 * a private field with its own getter and setter, with no checks, copying or defaults. Anything
 * never set therefore reads back as null for objects and 0 for ints. A caller fills the fields it
 * needs and passes the holder on; the fields can be read back in any order.
 */
package com.pririria.cybagerun.framework.common;

import android.content.Context;

/**
 * Holder of everything UiUtil needs to build a single- or double-button dialog.
 */
public class AlertDialogParams {

    private Context mContext;
    private String mTitle;
    private String mMessage;
    private String mBtnPositiveLabel;
    private String mBtnNegativeLabel;
    /**
     * Identifier and tag are separate ints, and nothing here ties either one to the callbacks, so
     * the caller decides how each is used.
     */
    private int mIdentifier;
    private int mTag;
    private int mColor;
    private int mTitleColor;
    /**
     * Both callback fields may be set at the same time; the holder keeps each as given and does
     * not choose between them.
     */
    private UiUtil.SingleButtonAlertDialogCallBack mSingleButtonAlertDialogCallBack;
    private UiUtil.DoubleButtonAlertDialogCallBack mDoubleButtonAlertDialogCallBack;

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public String getBtnPositiveLabel() {
        return mBtnPositiveLabel;
    }

    public void setBtnPositiveLabel(String btnPositiveLabel) {
        mBtnPositiveLabel = btnPositiveLabel;
    }

    public String getBtnNegativeLabel() {
        return mBtnNegativeLabel;
    }

    public void setBtnNegativeLabel(String btnNegativeLabel) {
        mBtnNegativeLabel = btnNegativeLabel;
    }

    public int getIdentifier() {
        return mIdentifier;
    }

    public void setIdentifier(int identifier) {
        mIdentifier = identifier;
    }

    public int getTag() {
        return mTag;
    }

    public void setTag(int tag) {
        mTag = tag;
    }

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public int getTitleColor() {
        return mTitleColor;
    }

    public void setTitleColor(int titleColor) {
        mTitleColor = titleColor;
    }

    public UiUtil.SingleButtonAlertDialogCallBack getSingleButtonAlertDialogCallBack() {
        return mSingleButtonAlertDialogCallBack;
    }

    public void setSingleButtonAlertDialogCallBack(UiUtil.SingleButtonAlertDialogCallBack callBack) {
        mSingleButtonAlertDialogCallBack = callBack;
    }

    public UiUtil.DoubleButtonAlertDialogCallBack getDoubleButtonAlertDialogCallBack() {
        return mDoubleButtonAlertDialogCallBack;
    }

    public void setDoubleButtonAlertDialogCallBack(UiUtil.DoubleButtonAlertDialogCallBack callBack) {
        mDoubleButtonAlertDialogCallBack = callBack;
    }
}
