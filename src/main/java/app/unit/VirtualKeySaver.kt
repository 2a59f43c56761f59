/*
 * Saves one virtual key response through the repository, for use as a job on the disk executor.
 */
package app.unit

import com.sollarix.core.service.response.VirtualKeyResponse

class VirtualKeySaver(private val repository: GuestRepository, private val response: VirtualKeyResponse) : Runnable {
    override fun run() {
        val r = repository
        r.saveVirtualKey(response)

    }
}
