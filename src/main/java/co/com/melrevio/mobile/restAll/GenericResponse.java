/*
 * Same reply shape as rest.GenericResponse, but its status is a MainSpResponseErr whose Code is a
 * string.
 */
package co.com.melrevio.mobile.restAll;

import java.util.List;

/**
 * A data-list reply: {"_Response":{"Code":"0","Desc":".."},"DataList":[{"Name":..,"Struct":[..],"Data":[[..]]}]}.
 */
public class GenericResponse {

    private MainSpResponseErr _Response;
    private List<DataList> DataList;

    public MainSpResponseErr getErr() {
        return _Response;
    }

    public List<DataList> getDataList() {
        return DataList;
    }
}
