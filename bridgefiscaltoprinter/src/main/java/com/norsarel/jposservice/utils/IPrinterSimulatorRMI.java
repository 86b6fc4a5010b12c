package com.norsarel.jposservice.utils;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote control of the printer simulator: it changes the paper states that the simulated printer
 * reports.
 */
public interface IPrinterSimulatorRMI extends Remote {

	void setSlipPresent(boolean present) throws RemoteException;

	void setReceiptPresent() throws RemoteException;

	void setReceiptNearEmpty() throws RemoteException;

	void setReceiptEmpty() throws RemoteException;
}
