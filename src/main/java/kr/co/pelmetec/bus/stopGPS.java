package kr.co.pelmetec.bus;

/**
 * Subscribers react to the event type alone, so each post can use a fresh instance.
 */
public class stopGPS {
    // Marker event posted on the bus; carries no data
}
