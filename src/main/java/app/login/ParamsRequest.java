/*
 * Base for request parameter builders; toParams throws NullPointerException unless overridden.
 */
package app.login;

import java.util.Map;

public class ParamsRequest {
    public Map<String, String> toParams(){
        throw new NullPointerException();
    };
}
