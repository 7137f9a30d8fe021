package com.cylerex.translate.repository.box.translate
