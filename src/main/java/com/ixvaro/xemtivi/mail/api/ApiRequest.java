/*
 * Mail request body, filled through ApiRequestBuilder and turned into JSON by toJson.
 */
package com.ixvaro.xemtivi.mail.api;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiRequest {

    private String sender, subject, content;
    private ApiAuth auth;

    public String toJson() throws JSONException {
        // JSONObject.put with a null value removes the key. So an unset sender, subject, content
        // or auth user is left out of the JSON, not written as null. The auth object itself is
        // always present, and it is empty when auth is null.
        return new JSONObject().put("sender", sender).put("subject", subject).put("content", content)
                .put("auth", new JSONObject().put("user", auth == null ? null : auth.user)).toString();
    }

    public static class ApiRequestBuilder {
        private final ApiRequest request = new ApiRequest();

        public ApiRequestBuilder setSender(String sender) {
            request.sender = sender;
            return this;
        }

        public ApiRequestBuilder setSubject(String subject) {
            request.subject = subject;
            return this;
        }

        public ApiRequestBuilder setContent(String content) {
            request.content = content;
            return this;
        }

        public ApiRequestBuilder setAuth(ApiAuth auth) {
            request.auth = auth;
            return this;
        }

        /**
         * Returns the same instance every time, so setter calls made after build still change the
         * request already returned.
         */
        public ApiRequest build() {
            return request;
        }
    }
}
