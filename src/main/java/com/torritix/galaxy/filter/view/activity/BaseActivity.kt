/*
 * Abstract AppCompatActivity base that FolderPhotoActivity extends; it adds no behaviour.
 */
package com.torritix.galaxy.filter.view.activity

import androidx.appcompat.app.AppCompatActivity

abstract class BaseActivity : AppCompatActivity()
