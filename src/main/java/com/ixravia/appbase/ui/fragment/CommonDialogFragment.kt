package com.ixravia.appbase.ui.fragment

import com.ixravia.appbase.fragment.dialog.DialogContainerFragment

/**
 * The dialog fragment that shows a dialog built elsewhere: DialogContainerFragment under the name
 * DialogHelper uses.
 */
typealias CommonDialogFragment = DialogContainerFragment
