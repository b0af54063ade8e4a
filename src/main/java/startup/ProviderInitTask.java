package startup;

import channel.ChannelReader;

import config.AppConfig;

import com.jalderen.sdk.provider.TaurusSDKInitProvider;

/**
 * The provider's start-up work off the main thread. Kind 0 loads the SDK params from the APK
 * channel, then reports the install.
 */
public final class ProviderInitTask implements Runnable {
    public final TaurusSDKInitProvider provider;
    public final int kind;

    public ProviderInitTask(TaurusSDKInitProvider provider, int kind) {
        this.provider = provider;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) {
            // Set under the AppConfig.class lock so other threads that lock it see params.
            synchronized (AppConfig.class) {
                AppConfig.params = ChannelReader.getChannel(provider.getContext());
            }
            // Runs only after params are stored; any kind but 0 does nothing.
            provider.reportInstall(false);
        }
    }
}
