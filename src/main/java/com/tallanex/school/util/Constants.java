/*
 * Shared lookup arrays for guardian relationship labels and for server messages that should not
 * raise a toast.
 */
package com.tallanex.school.util;

public class Constants {

    /**
     * This array and englishRelations have nine entries matched by index. englishRelationsShort
     * has seven, without the repeated grandparents.
     */
    public static String[] chineseRelations = {"爸爸", "妈妈", "爷爷", "奶奶", "外公", "外婆", "叔叔", "阿姨","其他"};
    public static String[] englishRelations = {
            "Dad", "Mom", "Grandpa", "Grandma", "Grandpa", "Grandma", "Uncle", "Nanny","Others"};
    public static String[] englishRelationsShort = {
            "Dad", "Mom", "Grandpa", "Grandma", "Uncle", "Nanny","Others"};

    /**
     * Compared by exact string match against ApiException messages in ErrorHandlingSubscriber.
     */
    public static String[] noBusMessages = {"The school does not have Sample Shuttle bus service","您孩子所在学校没有开通示例班车"};
}
