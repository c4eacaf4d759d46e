/*
 * Gives Gson a concrete type token for reading and writing AdData.
 */
package app.detail.listener;

import com.google.gson.reflect.TypeToken;
import com.tormevia.nmg.model.AdData;

public final class AdDataTypeToken extends TypeToken<AdData> {

    public AdDataTypeToken() {
        super();
    }
}
