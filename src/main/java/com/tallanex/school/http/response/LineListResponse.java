/*
 * Response model holding a list of lines, each with a name, an id and a currentLine value that
 * sets their sort order.
 */
package com.tallanex.school.http.response;

import com.tallanex.school.model.BaseModel;

import java.util.List;

public class LineListResponse extends BaseModel {

    public List<Line> jourLineVoList;

    public class Line implements Comparable<Line> {

        public String lineName;
        public String lineId;
        public String currentLine;

        @Override
        public int compareTo(Line another) {
            return another.currentLine.compareTo(currentLine);
        }
    }
}
