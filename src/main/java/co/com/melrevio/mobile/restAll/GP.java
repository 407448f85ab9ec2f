/*
 * Request body whose single field, GP, becomes the JSON array of name/value pairs. setGp replaces
 * the initial empty list.
 */
package co.com.melrevio.mobile.restAll;

import java.util.ArrayList;
import java.util.List;

/**
 * Body of every REST call: {"GP":[{"Name":..,"Value":..},...]}, the same key the replies use.
 */
public class GP {

    private List<MainSp> GP = new ArrayList<MainSp>();

    public void setGp(List<MainSp> gp) {
        this.GP = gp;
    }
}
