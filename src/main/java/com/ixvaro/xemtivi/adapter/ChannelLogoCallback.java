/*
 * Tracks a channel logo load for one adapter row, showing the row's spinner while loading and
 * hiding it when the load finishes. On failure it makes one retry with the channel's secondary
 * icon, first turning a relative path into an absolute one against the application's base URL.
 * That retry reports to an ImageLoadCallback, which only hides the spinner, so no further fallback
 * follows.
 */
package com.ixvaro.xemtivi.adapter;

import android.view.View;

import com.ixvaro.xemtivi.TiviApplication;
import com.ixvaro.xemtivi.model.TiviChannel;
import com.ixvaro.xemtivi.util.CryptoUtils;
import com.ixvaro.xemtivi.util.ImageLoader;
import com.tvviet.tivi247.R;

class ChannelLogoCallback implements ImageLoader.Callback
{
    final ChannelAdapter owner;

    final ChannelAdapter.ChannelViewHolder holder;

    final TiviChannel channel;

    ChannelLogoCallback(ChannelAdapter owner,
        ChannelAdapter.ChannelViewHolder holder,
        TiviChannel channel)
    {
        this.owner = owner;
        this.holder = holder;
        this.channel = channel;
    }

    @Override
    public void onLoadStart()
    {
        holder.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadError()
    {
        // retry with the fallback icon, resolving relative paths against the base URL
        if (channel.icon2 != null && channel.icon2.length() > 0)
        {
            try
            {
                // The hash of the trimmed primary icon link is passed to the loader alongside the
                // fallback link; a null primary icon throws here and lands in the outer catch,
                // which hides the spinner.
                String origin = CryptoUtils.sha1Hex(channel.icon.trim());
                String link = channel.icon2;
                if (!(link.startsWith("http://") || link.startsWith("https://")))
                {
                    try
                    {
                        String baseUrl = TiviApplication.getInstance()
                            .getBaseUrl();
                        // When no base URL is cached yet, a stored encrypted value is decrypted
                        // with the cached key and saved on the application, so later rows skip the
                        // decryption.
                        if (baseUrl == null
                            || baseUrl.length() < 1)
                        {
                            baseUrl = CryptoUtils.decryptString(
                                "FnYjfaytz94WCJLfEeqWKavuqq/y/KxKfdnkSHQe/xg=",
                                CryptoUtils.getCachedKey());
                            TiviApplication.getInstance().setBaseUrl(
                                baseUrl);
                        }
                        link = baseUrl.concat("/").concat(link);
                    }
                    catch (Throwable e)
                    {
                        // If resolving the base URL fails, the link stays relative and the load is
                        // still attempted.
                        e.printStackTrace();
                    }
                }
                ImageLoader.loadImage(owner.context,
                    holder.logo,
                    link,
                    origin,
                    R.mipmap.ic_launcher,
                    true,
                    new ImageLoadCallback(this));
            }
            catch (Throwable e)
            {
                e.printStackTrace();
                holder.progressBar.setVisibility(View.GONE);
            }
        }
        else
            holder.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onLoadFinish()
    {
        holder.progressBar.setVisibility(View.GONE);
    }
}
