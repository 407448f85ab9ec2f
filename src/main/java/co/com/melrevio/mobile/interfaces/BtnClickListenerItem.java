/*
 * Receives a list item's button click with its position and a status flag.
 */
package co.com.melrevio.mobile.interfaces;

public interface BtnClickListenerItem {
    void onBtnClick(int position, boolean status);
}
