/*
 * Keeps one process-wide binding to UService and forwards messages and reset actions to it through
 * the ICoreInterface binder. The instance is created lazily and binds on creation. The binder
 * lands in a static field only when the system calls onServiceConnected. Each send first binds
 * again if that field is null.
 */
package app.news;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.lantato.banews.app.BaApp;
import com.lantato.banews.module.service.UService;

public class RemoteServiceManager {

    private static RemoteServiceManager instance = null;

    private static ICoreInterface service = null;

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // Set only here and cleared on disconnect, so service is null until the system
            // completes the connection.
            service = ICoreInterface.Stub.asInterface(binder);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    private RemoteServiceManager() {
        bindService();
    }

    public static RemoteServiceManager getInstance() {
        if (instance == null) {
            synchronized(RemoteServiceManager.class) {
                if (instance == null) {
                    instance = new RemoteServiceManager();
                }
            }
        }
        return instance;
    }

    private void bindService() {
        if (service == null) {
            Intent intent = new Intent(BaApp.getAppContext(), UService.class);
            // bindService returns before the connection exists, so a send made while unbound finds
            // service null and is dropped, not queued.
            BaApp.getAppContext().bindService(intent, connection, Context.BIND_AUTO_CREATE);
        }
    }

    public void sendMessage(String message) {
        bindService();

        if (service != null) {
            try {
                service.sendMessage(message);
            } catch (RemoteException e) {
                // A RemoteException is only printed, and the caller gets no sign that the call
                // failed.
                e.printStackTrace();
            }
        }
    }

    public void sendAction() {
        bindService();

        if (service != null) {
            try {
                service.reset();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
