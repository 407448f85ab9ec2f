/*
 * Read-only reply status. Code is text, so callers compare it as a string such as "0".
 */
package co.com.melrevio.mobile.restAll;

/**
 * The "_Response" part of a reply: {"Code":"0","Desc":".."}. Field names match the JSON keys.
 */
public class MainSpResponseErr {

    private String Code;
    private String Desc;

    public String getCode() {
        return Code;
    }

    public String getDesc() {
        return Desc;
    }
}
