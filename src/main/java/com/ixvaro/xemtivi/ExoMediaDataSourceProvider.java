/*
 * Supplies ExoMedia with the application's own data source factory; the user agent and transfer
 * listener the library passes in are ignored, so the factory comes entirely from
 * createDataSourceFactory.
 */
package com.ixvaro.xemtivi;

import com.devbrackets.android.exomedia.ExoMedia;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

class ExoMediaDataSourceProvider implements ExoMedia.DataSourceFactoryProvider {
    final TiviApplication application;

    ExoMediaDataSourceProvider(TiviApplication application) {
        this.application = application;
    }

    @Override
    public DataSource.Factory provide(String userAgent, TransferListener listener) {
        return application.createDataSourceFactory();
    }
}
