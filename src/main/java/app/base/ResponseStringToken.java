/*
 * Subclassing TypeToken keeps ResponseData<? extends String> as a runtime type for Gson.
 */
package app.base;

import com.google.gson.reflect.TypeToken;
import com.tormevia.nmg.model.ResponseData;

public final class ResponseStringToken extends TypeToken<ResponseData<? extends String>> {
}
