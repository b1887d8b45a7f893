package com.midero.homeschool.bluetoothpen.params

// The pen screens' messages are posted under one name and subscribed under another; each name
// below is joined to the marker class its subscriber takes, so EventBus delivers it.

/** Closes PlayQuestionAudioActivity. */
typealias ClosePenPlayMessage = PenSignal
/** Closes ParseQuestionActivity. */
typealias ClosePenParseMsg = PenCue
/** Closes VideoPlayerActivity. */
typealias ClosePenVideoPlayMsg = PenTag
/** The pen audio played by MainActivity has ended. */
typealias PenMediaPlayCompleteMessage = PenMarker
/** MainActivity releases its pen audio player. */
typealias PenFlagH = PenNotice

typealias PenFlagA = ClosePenParseMsg
typealias PenFlagB = ClosePenPlayMessage
typealias PenFlagG = PenMediaPlayCompleteMessage
typealias PenPlayStopMessage = PenFlagH
typealias PenPlayPrepareMessage = ClosePenParseMsg
typealias PenPlayOpenMessage = ClosePenVideoPlayMsg
typealias PenParseOpeningMsg = ClosePenPlayMessage
typealias PenParsePrepareMsg = ClosePenVideoPlayMsg
typealias PenVideoOpenEvent = ClosePenParseMsg

/** Posted when the explanation page opens; no screen listens to it. */
class TrackLogger

/** The pen's GATT link came up (true) or went down. */
class PenConnectionEvent(val status: Boolean)

/** The pen reported its MAC address. */
class PenMacAddressEvent(val mac: String?)
