package co.com.melrevio.mobile.interfaces;

/**
 * receives the result of a latitude and longitude lookup
 */
public interface IGetLatLng {

    /**
     * Called with the coordinates when the lookup succeeds.
     */
    void successfulRequest(double[] coord);
    void errorRequest();

}
