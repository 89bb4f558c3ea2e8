/*
 * Renders a vertical list of radio options whose selection is owned by the caller. RadioGroup
 * compares each option with selectedOption and gives each row a click that reports that option
 * back through onSelect. RadioGroupItem draws one clickable row. Nothing here stores state, so the
 * shown choice changes only when the caller passes a new selectedOption.
 */
package com.example.prueba.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun RadioGroup(
    options: List<String>,
    selectedOption: String?,
    onSelect: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier.padding(8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Options are matched by string equality, so duplicate entries show as selected together,
        // and a null selectedOption leaves every row unselected.
        options.forEach { option ->
            RadioGroupItem(
                text = option,
                selected = option == selectedOption,
                onClick = { onSelect(option) }
            )
        }
    }
}

@Composable
fun RadioGroupItem(text: String, selected: Boolean, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .selectable(selected = selected, onClick = onClick)
            .padding(4.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        RadioButton(
            selected = selected,
            onClick = onClick,
            colors = RadioButtonDefaults.colors(
                selectedColor = Color(0xFF007BFF),
                unselectedColor = Color.Gray
            )
        )
        Text(text = text, modifier = Modifier.padding(start = 8.dp))
    }
}
