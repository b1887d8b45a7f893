// Stand-in for the Unisound oral evaluation SDK ("sep15", a vendor jar on no public registry).
package com.unisound.edu.oraleval.sdk.sep15.utils;

public enum OralEvalEnum { OnlineCH, OnlineEN, OfflineEN }
