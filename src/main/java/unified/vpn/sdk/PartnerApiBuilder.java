/*
 * Collects PartnerApi's collaborators in package-visible fields that PartnerApi reads directly,
 * and each setter returns the builder for chaining.
 */
package unified.vpn.sdk;

import android.content.Context;

class PartnerApiBuilder {
    CredentialsStorage credentialsStorage;
    AccessTokenRepository tokenRepository;
    ClientInfo clientInfo;
    DeviceIDProvider deviceIDProvider;
    String sdkVersion;
    String appVersion;
    INetworkLayer networkLayer;
    UrlRotator urlRotator;

    /**
     * Fills credentialsStorage, which credentials() reads from and refreshes.
     */
    PartnerApiBuilder credentialsRepository(CredentialsStorage credentialsStorage) {
        this.credentialsStorage = credentialsStorage;
        return this;
    }

    PartnerApiBuilder tokenRepository(AccessTokenRepository tokenRepository) {
        this.tokenRepository = tokenRepository;
        return this;
    }

    PartnerApiBuilder clientInfo(ClientInfo clientInfo) {
        this.clientInfo = clientInfo;
        return this;
    }

    PartnerApiBuilder setDeviceIDProvider(DeviceIDProvider deviceIDProvider) {
        this.deviceIDProvider = deviceIDProvider;
        return this;
    }

    PartnerApiBuilder setContext(Context context) {
        return this;
    }

    PartnerApiBuilder sdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
        return this;
    }

    PartnerApiBuilder appVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    PartnerApiBuilder networkLayer(INetworkLayer networkLayer) {
        this.networkLayer = networkLayer;
        return this;
    }

    PartnerApiBuilder urlRotator(UrlRotator urlRotator) {
        this.urlRotator = urlRotator;
        return this;
    }

    PartnerApiBuilder setPartnerCelpher(PartnerCelpher partnerCelpher) {
        return this;
    }

    /**
     * PartnerApi keeps this builder itself, so setters called after build still change what it
     * uses.
     */
    IPartnerApi build() {
        return new PartnerApi(this);
    }
}
