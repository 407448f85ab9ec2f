package co.com.melrevio.mobile.rest;

import java.util.ArrayList;
import java.util.List;

/**
 * Field names keep their capitals to match the JSON keys; renaming them changes the mapping.
 */
public class DataList {

    private List<List<String>> Data = new ArrayList<List<String>>();
    private String Name;
    private List<String> Struct = new ArrayList<String>();

    /**
     * 
     * @return
     *     The Data
     */
    public List<List<String>> getData() {
        // Returns the live list; changes made through it alter this object.
        return Data;
    }

    /**
     * 
     * @param Data
     *     The Data
     */
    public void setData(List<List<String>> Data) {
        // Keeps the caller's list itself, not a copy.
        this.Data = Data;
    }

    /**
     * 
     * @return
     *     The Name
     */
    public String getName() {
        return Name;
    }

    /**
     * 
     * @param Name
     *     The Name
     */
    public void setName(String Name) {
        this.Name = Name;
    }

    /**
     * 
     * @return
     *     The Struct
     */
    public List<String> getStruct() {
        return Struct;
    }

    /**
     * 
     * @param Struct
     *     The Struct
     */
    public void setStruct(List<String> Struct) {
        this.Struct = Struct;
    }

}
