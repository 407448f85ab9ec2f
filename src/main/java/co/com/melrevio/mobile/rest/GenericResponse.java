/*
 * Field names mirror the reply's JSON keys, so renaming them leaves them unfilled. Here the status
 * Code is read as an int.
 */
package co.com.melrevio.mobile.rest;

import java.util.List;

/**
 * A data-list reply read with a numeric code: {"_Response":{"Code":0,"Desc":".."},"DataList":[..]}.
 */
public class GenericResponse {

    public static class Err {
        private int Code;
        private String Desc;

        public int getCode() {
            return Code;
        }
    }

    private Err _Response;
    private List<DataList> DataList;

    public Err getErr() {
        return _Response;
    }

    public List<DataList> getDataList() {
        return DataList;
    }
}
