package net.selsavan.eisdigital.livestream.relay;

import android.content.Context;

/**
 * The RTMP relay of a live stream. The player screen creates it with its context; the relay's own
 * screen is not part of this app.
 */
public class RelayService {

    Context context;

    public RelayService(Context context) {
        this.context = context;
    }
}
