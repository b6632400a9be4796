/*
 * Declares one source of a device identifier string, read via get().
 */
package pcid;

public interface DeviceIdService {

    String get();

}
