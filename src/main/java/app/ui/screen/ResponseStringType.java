/*
 * Gson TypeToken that captures ResponseData<? extends String> for generic deserialization.
 */
package app.ui.screen;

import com.google.gson.reflect.TypeToken;
import com.tormevia.nmg.model.ResponseData;

public final class ResponseStringType extends TypeToken<ResponseData<? extends String>> {
}
