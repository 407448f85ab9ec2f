/*
 * Mutable name/value pair. The no-argument constructor leaves both fields null for the setters or
 * a JSON reader to fill, and the two-argument one builds request entries directly.
 */
package co.com.melrevio.mobile.restAll;

/**
 * One name/value pair of a request body or of a reply's GP list. Field names match the JSON keys.
 */
public class MainSp {

    private String Name;
    private String Value;

    public MainSp() {
    }

    public MainSp(String name, String value) {
        this.Name = name;
        this.Value = value;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        this.Value = value;
    }
}
