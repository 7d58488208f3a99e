package initialization;

/**
 * Stand-in for the mobile ads SDK's initialisation status (the SDK is not served).
 */
public class InitializationStatus {
}
