// Stand-in for ExoMedia 4's com.devbrackets.android.exomedia.ExoMedia (only ExoMedia 5, on media3, is served):
// holds the DataSource.Factory provider that the stand-in VideoView loads through.
package com.devbrackets.android.exomedia;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

public class ExoMedia {

    public interface DataSourceFactoryProvider {
        DataSource.Factory provide(String userAgent, TransferListener listener);
    }

    private static DataSourceFactoryProvider dataSourceFactoryProvider;

    public static void setDataSourceFactoryProvider(DataSourceFactoryProvider provider) {
        dataSourceFactoryProvider = provider;
    }

    public static DataSourceFactoryProvider getDataSourceFactoryProvider() {
        return dataSourceFactoryProvider;
    }
}
