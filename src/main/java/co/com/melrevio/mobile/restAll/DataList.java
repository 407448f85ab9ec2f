/*
 * Holds a name, a list of strings (Struct) and a list of string lists (Data). Both lists start
 * empty rather than null, and each setter stores the list it is given, not a copy.
 */
package co.com.melrevio.mobile.restAll;

import java.util.ArrayList;
import java.util.List;

public class DataList {

    private List<List<String>> Data = new ArrayList<List<String>>();
    private String Name;
    private List<String> Struct = new ArrayList<String>();

    public List<List<String>> getData() {
        return Data;
    }


    public void setData(List<List<String>> Data) {
        this.Data = Data;
    }

    public String getName() {
        return Name;
    }


    public void setName(String Name) {
        this.Name = Name;
    }

    public List<String> getStruct() {
        return Struct;
    }

    public void setStruct(List<String> Struct) {
        this.Struct = Struct;
    }

}
