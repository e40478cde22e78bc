package com.ixvaro.xemtivi.model;

/**
 * Class match url
 * Sử dụng khi cần check 1 url có match với mẫu hay không. Kết  quả được chỉ định bởi method accept
 * Mẫu có dạng 'host/path?param1&param2': url phải bắt đầu bằng host/path và phần sau dấu ? phải chứa mọi param
 */
public class UrlMatcher {

    private String basePath;
    private String[] queryParams;

    private String source;

    /**
     * The pattern is trimmed and lowercased. A null source is caught and leaves basePath unset, so
     * that matcher never accepts anything.
     */
    public UrlMatcher(final String source) {
        this.source = source;

        try {
            // The ? is escaped because split takes a regular expression. Text after a second '?'
            // is ignored.
            final String[] parts = source.split("\\?");

            if (parts != null) {
                if (parts.length > 0) {
                    basePath = parts[0].trim().toLowerCase();
                }

                if (parts.length > 1) {
                    queryParams = parts[1].split("&");

                    if (queryParams != null) {
                        for (int i = 0, l = queryParams.length; i < l; i++) {
                            queryParams[i] = queryParams[i].trim().toLowerCase();
                        }
                    }
                }
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    private String matchedUrl;

    public String getMatchedUrl() {
        return matchedUrl;
    }

    public boolean hasNoMatch() {
        return this.matchedUrl == null || this.matchedUrl.length() < 1;
    }

    /**
     * Hàm test mẫu
     * false có nghĩa là url không phải tìm
     */
    private boolean matches(final String url) {
        // The match ignores case. Each param is a substring test on the query, so "id" also
        // matches "videoid=1". Pattern "a.com/p?x&y" accepts "A.com/p/q?y=1&x=2". A url with no
        // '?' fails when params exist.
        if (url != null) {
            final String src = url.trim().toLowerCase();

            if (this.basePath != null && this.basePath.length() > 0) {
                // url phải bắt đầu bằng base path
                if (!src.startsWith(this.basePath)) {
                    return false;
                }

                // nếu không có query params
                if (this.queryParams == null || this.queryParams.length < 1) {
                    return true;
                }

                final String[] parts = src.split("\\?");

                if (parts != null && parts.length >= 2 && parts[1] != null) {
                    for (final String param: this.queryParams) {
                        if (!parts[1].contains(param)) {
                            return false;
                        }
                    }

                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Chấp nhận nếu match và lưu url
     */
    public boolean accept(final String url) {
        if (matches(url)) {
            // Stores the url as given, untrimmed and in its original case. A later failed accept
            // keeps the previous match.
            this.matchedUrl = url;
            return true;
        }

        return false;
    }
}
