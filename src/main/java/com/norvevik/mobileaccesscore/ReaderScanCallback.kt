/*
 * Receives BLE scan results for the reader scanner. It keeps only advertisements whose
 * 21-character device name has the expected prefix, environment code and a decodable payload, and
 * turns each one into a ReaderAdvertisement holding reader id, status, flag bits, an optional
 * extended value, the device and the RSSI. For readers the service already knows, it updates the
 * shared per-reader state in ReaderScanState under readersLock, and it may start a connection,
 * dropping a connected reader when the connection limit is reached. Unknown readers are handed to
 * the service handler as a new ReaderConnection, and scan failures are counted on the same state
 * object. The code assumes the scanner's readerListener and scanState are ReaderScanState
 * instances and that its events and callbacks are the foreground service's handlers.
 */
package com.norvevik.mobileaccesscore

import android.util.Base64
import androidx.annotation.NonNull
import no.nordicsemi.android.support.v18.scanner.ScanCallback
import no.nordicsemi.android.support.v18.scanner.ScanResult
import java.nio.ByteBuffer
import java.nio.charset.StandardCharsets
import java.util.Collections

/**
 * ScannerRunnable2 creates a new instance each time it starts a scan; every piece of reader state
 * this callback changes lives on the scanner's listener, not in this object.
 */
class ReaderScanCallback(@JvmField val bleReaderScanner: BleReaderScanner) : ScanCallback() {
   /**
    * Batched results are only logged; no reader state is updated from them.
    */
   public override fun onBatchScanResults(@NonNull results: List<ScanResult>) {
      OpenpathLogging.v("batch scan results:")
      for (result in results) {
         OpenpathLogging.v(result.toString())
      }

   }

   public override fun onScanFailed(errorCode: Int) {
      OpenpathLogging.e("scan failed with error $errorCode")
      val readerScanState: ReaderScanState = this.bleReaderScanner.readerListener as ReaderScanState
      // Only error code 2 is counted; any other code is logged above and otherwise ignored.
      if (errorCode == 2) {
         ++readerScanState.scanFailureCount
         if (readerScanState.scanFailureCount >= 1) {
            // The reset comes before the post, so the next failure starts a fresh count, and the
            // log line below prints the reset value.
            readerScanState.scanFailureCount = 0
            val events = readerScanState.events as OpenpathForegroundService.ScannerEventsHandler
            // The event runnable is posted on the service's handler rather than run here, so it
            // executes on that handler's thread.
            events.outer.handler.post(ScannerEventsRunnable0(events, 0))
            OpenpathLogging.v("show ble scan error to user, restart counter")
         }

         OpenpathLogging.v("scan failed " + readerScanState.scanFailureCount + " times")
      }

   }

   public override fun onScanResult(callbackType: Int, @NonNull result: ScanResult) {
      // Results are ignored while the scan state is inactive, when the record or its name is
      // missing, or when no listener is attached, because later steps need all of them.
      if ((this.bleReaderScanner.scanState as ReaderScanState).isActive() && result.scanRecord != null
         && result.scanRecord!!.deviceName != null && this.bleReaderScanner.readerListener != null
      ) {
         val deviceName: String? = result.scanRecord!!.deviceName
         val scanner: BleReaderScanner = this.bleReaderScanner
         // Reader names have 21 characters: "opr", an environment code at index 3 and Base64 data from index 5
         if (deviceName != null && deviceName.length == 21 && deviceName.startsWith("opr")) {
            // The character at index 3 is mapped to an environment, and it must equal the
            // scanner's own environment; advertisements carrying any other code are dropped.
            val environment: String? = EnvironmentCodes.env(deviceName[3])
            if (scanner.environment == environment) {
               val encoded: String = deviceName.substring(5)
               val decodedData: ByteArray
               try {
                  // The 16 characters from index 5 decode to at most 12 bytes; malformed Base64
                  // makes decode throw, and the result is then dropped without logging.
                  decodedData = Base64.decode(encoded, 0)
               } catch (e: Exception) {
                  return
               }
               // the flags byte at index 7 must be present
               if (decodedData.size < 8) {
                  return
               }
               // A reader id of -1 means parseReaderId could not read the name, and such results
               // go no further.
               if (BleReaderScanner.parseReaderId(deviceName) != -1) {
                  val listener: BleReaderScanner.ReaderListener? = this.bleReaderScanner.readerListener
                  val advertisement = BleReaderScanner.ReaderAdvertisement()
                  val advertisedName: String? = result.scanRecord!!.deviceName
                  // The name is read again from the scan record, and each step below decodes it
                  // afresh from index 5.
                  advertisement.readerId = BleReaderScanner.parseReaderId(advertisedName)

                  // bytes 6..4 of the decoded data, reversed, as a big-endian int
                  var status: Int
                  // Worked example: decoded bytes 4, 5, 6 = 0x01, 0x02, 0x03 give statusBytes 00
                  // 03 02 01, so status = 0x00030201 = 197121. The top byte stays zero, so status
                  // is negative only when decoding fails and -1 is stored.
                  if (advertisedName != null && advertisedName.length == 21) {
                     try {
                        val decoded: ByteArray = Base64.decode(advertisedName.substring(5), 0)
                        val statusBytes = ByteArray(4)
                        var source = 6
                        var target = 1
                        while (source >= 4) {
                           statusBytes[target] = decoded[source]
                           source--
                           target++
                        }
                        status = ByteBuffer.wrap(statusBytes).int
                     } catch (e: Exception) {
                        status = -1
                     }
                  } else {
                     status = -1
                  }
                  advertisement.status = status

                  // Flag bit value 1 at index 7 marks the reader as connectable. For example,
                  // flags 0x0D set connectable, the extended-value bit 4 and the extended-flag bit
                  // 8. The earlier size check guarantees that index 7 exists.
                  advertisement.connectable = advertisedName != null && (advertisedName.length != 21
                     || (Base64.decode(advertisedName.substring(5), 0)[7].toInt() and 1) == 1)
                  if (advertisedName != null && advertisedName.length == 21) {
                     val flags: Byte = Base64.decode(advertisedName.substring(5), 0)[7]
                  }

                  // Because && binds tighter than ||, the extended value is -1 when the name is
                  // missing or when a 21-character name lacks flag bit 4; otherwise it is read
                  // from bytes 8 to 11.
                  if (advertisedName == null || advertisedName.length == 21
                     && (Base64.decode(advertisedName.substring(5), 0)[7].toInt() and 4) != 4
                  ) {
                     advertisement.extendedValue = -1
                  } else {
                     // bytes 11..8 of the decoded data, reversed, as a big-endian int
                     var extendedValue: Int
                     if (advertisedName.length == 21) {
                        try {
                           val decoded: ByteArray = Base64.decode(advertisedName.substring(5), 0)
                           val valueBytes = ByteArray(4)
                           // Worked example: decoded bytes 8 to 11 = 0x10, 0x00, 0x00, 0x00 give
                           // valueBytes 00 00 00 10, which is an extended value of 16, so the four
                           // bytes are read little-endian. A payload shorter than 12 bytes throws
                           // an index error and yields -1.
                           var source = 11
                           var target = 0
                           while (source >= 8) {
                              valueBytes[target] = decoded[source]
                              source--
                              target++
                           }
                           extendedValue = ByteBuffer.wrap(valueBytes).int
                        } catch (e: Exception) {
                           extendedValue = -1
                        }
                     } else {
                        extendedValue = -1
                     }
                     advertisement.extendedValue = extendedValue
                  }

                  // Flag bit value 8 becomes extendedFlag, which is copied onto the reader only
                  // when the RSSI passes the update threshold below.
                  advertisement.extendedFlag = advertisedName != null && (advertisedName.length != 21
                     || (Base64.decode(advertisedName.substring(5), 0)[7].toInt() and 8) == 8)
                  advertisement.device = result.device
                  val rssi: Int = result.rssi
                  advertisement.rssi = rssi
                  advertisement.deviceName = advertisedName

                  // Every accepted advertisement clears the failure counter used by onScanFailed
                  // and adds to the scan statistics.
                  val state: ReaderScanState = listener as ReaderScanState
                  state.scanFailureCount = 0
                  state.statistics.scanResultCount++
                  val readerId: Int = advertisement.readerId
                  // Only readers the service recognises are tracked and may be connected; any
                  // other id goes to the else branch, which builds a ReaderConnection and posts it
                  // to the service handler.
                  if ((state.readerCallbacks as OpenpathForegroundService.ReaderCallbacks).outer.isKnownReader(readerId)) {
                     val reader: ReaderConnection
                     var noPendingConnection: Boolean
                     // Under readersLock the reader entry is created if absent, and the map is
                     // checked for any reader whose connection was requested but not yet
                     // established; if one is found, this callback does not start another attempt.
                     synchronized(state.readersLock) {
                        state.ensureReader(readerId)
                        reader = state.readers[readerId]!!
                        noPendingConnection = true
                        for (other in state.readers.values) {
                           if (other.connectionRequested && !other.connectionEstablished) {
                              noPendingConnection = false
                           }
                        }
                     }

                     // Status, last-seen time, RSSI and extended flag are refreshed only for
                     // results stronger than updateRssiThreshold; weaker results leave these
                     // values unchanged but still reach the range check below.
                     if (rssi > state.updateRssiThreshold) {
                        reader.status = advertisement.status
                        reader.lastSeenAt = System.currentTimeMillis()
                        reader.updateRssi(rssi)
                        reader.extendedFlag = advertisement.extendedFlag
                     }

                     // A reader already marked in range is processed even when this result is
                     // weak; otherwise the result must beat connectRssiThreshold.
                     if (reader.inRange || rssi > state.connectRssiThreshold) {
                        if (reader.shouldLog(true)) {
                           OpenpathLogging.v(
                              "reader " + readerId + " " + rssi + " " + advertisement.connectable + " " +
                                 noPendingConnection + " " + !reader.isConnected() + " " + state.canConnect(reader)
                           )
                        }

                        // A connection is tried only when nothing is pending, the reader is not
                        // connected, the state allows it, the advertisement is connectable and
                        // this result's own RSSI beats the connect threshold. That last check also
                        // applies to a reader that passed only because it is in range.
                        if (noPendingConnection && !reader.isConnected() && state.canConnect(reader)
                           && advertisement.connectable && rssi > state.connectRssiThreshold
                        ) {
                           // Connected readers are counted under the lock so the map is not
                           // changed during iteration; the count can still change before connect
                           // is called.
                           var connectedCount = 0
                           synchronized(state.readersLock) {
                              for (other in state.readers.values) {
                                 if (other.isConnected()) {
                                    connectedCount++
                                 }
                              }
                           }
                           val connectionMessage: String = "connectedReaders " + connectedCount +
                              " maxed out connection " + (connectedCount >= state.maxConnections)
                           OpenpathLogging.d(connectionMessage)
                           // When that debug feature is on and a logger exists, the same message
                           // is also sent over UDP.
                           if (DebugFeature.UDP_DEBUG.isEnabled()) {
                              val udpLogger: UdpLogger? = state.udpLogger
                              if (udpLogger != null) {
                                 val bytes: ByteArray = connectionMessage.toByteArray(StandardCharsets.UTF_8)
                                 (udpLogger as UdpLogClient).send("LG", bytes)
                              }
                           }

                           // At the limit, a reader is replaced rather than added. Connected
                           // readers are sorted with ReaderScanStateComparator(0), and the first
                           // one is treated as the weakest. Example: with a limit of 2, readers
                           // connected at -80 and -60 and this reader stored at -70, the
                           // first-sorted reader is disconnected when its stored RSSI is below
                           // -70.
                           if (connectedCount >= state.maxConnections) {
                              val connectedReaders: ArrayList<ReaderConnection> = ArrayList()
                              synchronized(state.readersLock) {
                                 for (other in state.readers.values) {
                                    if (other.isConnected()) {
                                       connectedReaders.add(other)
                                    }
                                 }
                              }
                              Collections.sort(connectedReaders, ReaderScanStateComparator(0))
                              val weakest: ReaderConnection? = connectedReaders.firstOrNull()
                              val weakestMessage: String = if (weakest == null) {
                                 "do not have reader with the weakest rssi value"
                              } else {
                                 "reader with the weakest rssi value " + weakest.id + " rssi " + weakest.rssi
                              }
                              OpenpathLogging.d(weakestMessage)
                              if (DebugFeature.UDP_DEBUG.isEnabled()) {
                                 val udpLogger: UdpLogger? = state.udpLogger
                                 if (udpLogger != null) {
                                    val bytes: ByteArray = weakestMessage.toByteArray(StandardCharsets.UTF_8)
                                    (udpLogger as UdpLogClient).send("LG", bytes)
                                 }
                              }

                              // The comparison uses the reader's stored rssi, set by updateRssi
                              // above, not this result's raw value. A tie keeps the existing
                              // connection, and an empty list connects nothing.
                              if (weakest != null && reader.rssi > weakest.rssi) {
                                 weakest.disconnect()
                                 state.connect(reader, advertisement)
                              }
                           } else {
                              // Below the limit, the reader is connected directly without
                              // disconnecting any other.
                              state.connect(reader, advertisement)
                           }
                        }

                        val extendedValue: Int = advertisement.extendedValue
                        // The extended value reaches the reader's tracker only when it is present
                        // and this result beats the reader's own extendedRssiThreshold, whether or
                        // not a connection was started.
                        if (extendedValue != -1 && rssi > reader.extendedRssiThreshold) {
                           reader.extendedValueTracker.update(extendedValue, false)
                        }
                     }
                  } else {
                     val events: ScannerEvents = state.events
                     // The new reader gets the state's context, events, callbacks and UDP logger;
                     // this code does not add it to state.readers.
                     val newReader = ReaderConnection(
                        state.context, events, state.readerCallbacks, advertisement.readerId, state.udpLogger
                     )
                     val eventsHandler = events as OpenpathForegroundService.ScannerEventsHandler
                     eventsHandler.outer.handler.post(ScannerEvents.NewReaderTask(eventsHandler, newReader))
                  }
               }
            }
         }
      }
   }
}
