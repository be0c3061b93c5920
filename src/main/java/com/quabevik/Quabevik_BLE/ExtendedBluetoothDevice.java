/*
 * Pairs a BluetoothDevice with its signal strength and bond state and bases equality on the device
 * address, so list searches treat two records of the same device as one. AddressComparator matches
 * such records from a bare address string.
 */
package com.quabevik.Quabevik_BLE;

import android.bluetooth.BluetoothDevice;

public class ExtendedBluetoothDevice {
	public BluetoothDevice device;
	public int rssi;
	public boolean isBonded;
	
	public ExtendedBluetoothDevice(BluetoothDevice device, int rssi, boolean isBonded) {
		super();
		this.device = device;
		this.rssi = rssi;
		this.isBonded = isBonded;
	}

	/**
	 * Two {@code ExtendedBluetoothDevice} instances are equal when their device
	 * addresses match.
	 */
	@Override
	public boolean equals(final Object o) {
        if (o instanceof ExtendedBluetoothDevice) {
        	final ExtendedBluetoothDevice d = (ExtendedBluetoothDevice) o;
            return device.getAddress().equals(d.device.getAddress());
        } else {
            // Any other object falls back to identity comparison.
            return super.equals(o);
        }
    }
	
	/**
	 * Passing an instance to List.indexOf or contains finds the record with that address, because
	 * those methods call equals on the argument.
	 */
	public static class AddressComparator {
		public String address;
		
		/**
		 * Matches an {@code ExtendedBluetoothDevice} whose device address equals
		 * {@link #address}.
		 */
		@Override
		public boolean equals(final Object o) {
			if (o instanceof ExtendedBluetoothDevice) {
				final ExtendedBluetoothDevice d = (ExtendedBluetoothDevice) o;
				return address.equals(d.device.getAddress());
			} else {
				return super.equals(o);
			}
		}
	}
}
