package profile;

import android.bluetooth.BluetoothDevice;
import android.support.annotation.NonNull;

/**
 * The callbacks that should be implemented in the Profile class to handle events received from the device.
 */
public interface BleManagerCallbacks {
	/**
	 * Called when the device has been bonded. This is called yet before service discovery has started.
	 * @param device the device that got bonded
	 */
	public void onBonded(@NonNull final BluetoothDevice device);

	/**
	 * Called when {@link android.bluetooth.BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int)} has been called.
	 * @param device the device that got connected
	 */
	public void onDeviceConnected(@NonNull BluetoothDevice device);

	/**
	 * Called when user initialized disconnection.
	 * @param device the device that gets disconnecting
	 */
	public void onDeviceDisconnecting(@NonNull BluetoothDevice device);

	/**
	 * Called when the device has disconnected (when the callback returned
	 * {@link android.bluetooth.BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int)} with state DISCONNECTED), but
	 * only when the disconnection was done by request by calling disconnect(..).
	 * @param device the device that got disconnected
	 */
	public void onDeviceDisconnected(@NonNull BluetoothDevice device);

	/**
	 * Called when the connection drops due to a link loss.
	 * This may occur only when the device supports Link Loss service.
	 * @param device the device that got disconnected
	 */
	public void onLinklossOccur(@NonNull BluetoothDevice device);

	/**
	 * Callback invoked when the list of remote services, characteristics and descriptors
	 * for the remote device have been updated, ie new services have been discovered.
	 * @param device the device with services discovered
	 * @param optionalServicesFound true, if at least one optional service has been found.
	 */
	public void onServicesDiscovered(@NonNull BluetoothDevice device, boolean optionalServicesFound);

	/**
	 * Called when service discovery has finished and the main services are available.
	 */
	public void onDeviceReady(@NonNull BluetoothDevice device);

	/**
	 * Called when the Battery Value has been received from the device.
	 * @param device the device the value was received from
	 * @param value the Battery Level in percantage [%]
	 */
	public void onBatteryValueReceived(@NonNull BluetoothDevice device, int value);

	/**
	 * Called when the bond state has changed to BONDING but the remote device does not support
	 * the Battery Service that would trigger bonding itself. You have to bond the device manually.
	 */
	public void onBondingRequired(@NonNull BluetoothDevice device);

	/**
	 * Called when the BluetoothDevice does not have one of the required services.
	 */
	public void onDeviceNotSupported(@NonNull BluetoothDevice device);

	/**
	 * Called when the connection to the device is being established.
	 * @param device the device that is connecting
	 */
	public void onDeviceConnecting(@NonNull BluetoothDevice device);

	/**
	 * Callback indicating an error has occurred. This callback may NOT be called from the main thread.
	 * @param message an optional error message. May return <code>null</code>
	 * @param errorCode and error code
	 */
	public void onError(@NonNull BluetoothDevice device, @NonNull String message, int errorCode);

	/**
	 * Called would the device request to enable, disable the battery level notification on the BluetoothDevice.
	 *
	 * @return <code>true</code> if battery level notifications are to enabled, <code>false</code> to disable those notifications
	 */
	public boolean shouldEnableBatteryLevelNotifications(@NonNull BluetoothDevice device);
}
