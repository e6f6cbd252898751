/*
 * Fixed help and terms page addresses, plus an image address built at class load from
 * ApiConfig.baseUrl, and one shared FormDataUtils.
 */
package app.util;

import net.ralmero.ApiConfig;

public abstract class SupportLinks {
    public static final FormDataUtils helper = new FormDataUtils();
    public static final String imageUrl;
    public static final String helpUrl = "https://portal.example/Portal/Help?mobilefaq=1";
    public static final String termsUrl = "https://portal.example/Portal/Term?mobilefaq=1";

    static {
        String str = ApiConfig.baseUrl;
        imageUrl = r1.a_2.g(str, "/77fc0d9d143762c9c5ac372106a6d99c.jpg");
    }
}
