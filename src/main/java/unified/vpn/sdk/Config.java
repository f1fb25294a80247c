/*
 * Empty interface that declares nothing and works only as a type.
 */
package unified.vpn.sdk;

interface Config {
}
