/*
 * Stand-in for the mobile ads SDK's initialisation status (the SDK is not served).
 */
package initialization;

public class InitializationStatus {
}
