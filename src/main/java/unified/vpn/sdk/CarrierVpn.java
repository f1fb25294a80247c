/*
 * Declares no methods, so it serves only as a type.
 */
package unified.vpn.sdk;

interface CarrierVpn {
}
