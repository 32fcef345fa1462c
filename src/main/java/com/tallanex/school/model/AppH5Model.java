/*
 * Plain holder for a title, a url and an extra string.
 */
package com.tallanex.school.model;

public class AppH5Model {

    public String title;
    public String url;
    public String exstring;
}
