/*
 * Runnable posted to CheckSonyService's handler; each run performs one foreground check.
 */
package org.selnenix.controlcenter.services;

class CheckSonyRunnable implements Runnable {
    CheckSonyRunnable(CheckSonyService service) {
        this.service = service;
    }
    final CheckSonyService service;

    @Override
    public void run() {
        service.checkSonyCamera();
    }

}
