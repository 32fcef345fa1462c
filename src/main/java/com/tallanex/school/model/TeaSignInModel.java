/*
 * Plain holder of string fields for one sign-in record: name, temperature, flags, image url and
 * types.
 */
package com.tallanex.school.model;

public class TeaSignInModel {
    public String temperatureFlag;
    public String submitFlag;
    public String imgUrl;
    public String type;
    public String name;
    public String temperature;

    public String typeStr;
}
