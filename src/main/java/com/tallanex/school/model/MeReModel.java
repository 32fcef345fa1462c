/*
 * Serializable row entry pairing an icon and a description resource id with an intent action and a
 * red-dot flag.
 */
package com.tallanex.school.model;

import java.io.Serializable;

public class MeReModel implements Serializable {

    public int iconResId;
    public int descriptionResId;

    public boolean redDotVisiable; // 红色圆点是否可见
    public String intentAction; // intent 的 action


    /**
     * redDotVisiable is not set here and stays false until assigned.
     */
    public MeReModel(int iconResId, int descriptionResId, String intentAction) {
        this.iconResId = iconResId;
        this.descriptionResId = descriptionResId;
        this.intentAction = intentAction;
    }
}
